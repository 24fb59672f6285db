package androidx.databinding;

/**
 * The app's binding component (the data-binding compiler writes it for each app); no layout of
 * this app uses instance binding adapters, so it has no getters.
 */
public interface DataBindingComponent {
}
