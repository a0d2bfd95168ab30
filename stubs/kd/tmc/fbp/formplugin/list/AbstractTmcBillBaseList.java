// Treasury library stand-in: bill list plug-in base.
package kd.tmc.fbp.formplugin.list;

import java.util.List;

import kd.bos.list.plugin.AbstractListPlugin;

public abstract class AbstractTmcBillBaseList extends AbstractListPlugin {
    /** The id of the one selected row, else null. */
    public Long getSelectedId() {
        List<Object> rows = getView().getSelectedRows();
        return rows.size() == 1 ? (Long) rows.get(0) : null;
    }
}
