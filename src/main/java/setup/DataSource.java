package setup;

/** Where a player's media comes from. */
public interface DataSource {
}
