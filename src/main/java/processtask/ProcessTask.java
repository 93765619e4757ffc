package processtask;

/**
 * A piece of work that a process state handler keeps while it is under way.
 */
public interface ProcessTask {
}
