// Stand-in for the data binding 3.x runtime (android.databinding, not served at that version): the binding type
// the generated mappers return (no layout in this app has bindings).
package android.databinding;

public abstract class ViewDataBinding {
}
