/*
 * Stand-in for the BR class the databinding compiler generates: the ids of the binding
 * variables. The hand-written bindings in app/ui/binding take their one variable as id 12,
 * so the five names they use for it share 12. Add a name here when a binding needs one.
 */
package screen.recorder.video.edit.pro;

public class BR {
    public static final int _all = 0;
    public static final int index = 1;
    public static final int media = 2;
    public static final int selected = 3;
    public static final int path = 4;
    public static final int songDesc = 5;
    public static final int editorViewModel = 12;
    public static final int model = 12;
    public static final int panelViewModel = 12;
    public static final int viewModel = 12;
    public static final int vm = 12;
}
