package android.databinding;

/**
 * The app's binding component, as the data binding compiler would generate it: no binding adapter
 * here needs an instance, so it has no members.
 */
public interface DataBindingComponent {
}
