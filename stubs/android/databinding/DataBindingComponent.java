// Stand-in for the data binding 3.x runtime (android.databinding, not served at that version): the component type
// the generated mappers pass on.
package android.databinding;

public interface DataBindingComponent {
}
