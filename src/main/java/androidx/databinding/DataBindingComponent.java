package androidx.databinding;

/**
 * The app's data-binding component: the data-binding compiler generates this interface in each app, with a getter
 * for each binding adapter that is an instance method. The app's adapters are all static, so it has no members.
 */
public interface DataBindingComponent {
}
