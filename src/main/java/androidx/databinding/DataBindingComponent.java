package androidx.databinding;

/**
 * What the Android build's data-binding compiler generates for the app (no Gradle plugin here):
 * the component type that DataBindingUtil and the binders take. The app declares no binding
 * adapters, so it has no members.
 */
public interface DataBindingComponent {
}
