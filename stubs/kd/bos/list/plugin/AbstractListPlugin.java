// Host platform stand-in: list plug-in base.
package kd.bos.list.plugin;

import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.IListView;

public abstract class AbstractListPlugin extends AbstractFormPlugin {
    @Override
    public IListView getView() { return (IListView) super.getView(); }
}
