/*
 * Callback that receives an item position through onItemSelect.
 */
package ralnozo.framework.uikit.pickerview;

public interface LoopListener
{
    void onItemSelect(int position);
}
