package android.databinding;

/**
 * Component handed to the binding classes; empty because every binding adapter of the app is a static method.
 */
public interface DataBindingComponent {
}
