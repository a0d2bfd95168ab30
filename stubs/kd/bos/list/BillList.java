// Host platform stand-in: bill list control: the rows it loaded and its focused row.
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.control.Control;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.events.SetFilterListener;

public class BillList extends Control {
    /** The entity the list shows. */
    public final String entity;
    public DynamicObjectCollection rows;
    public int focusRow;
    private final List<SetFilterListener> filterListeners = new ArrayList<>();

    public BillList(String key, String entity) {
        super(key);
        this.entity = entity;
    }

    public void addSetFilterListener(SetFilterListener listener) { filterListeners.add(listener); }

    /** The host's own: asks the listeners for their filters. */
    public void setFilter(SetFilterEvent e) { filterListeners.forEach(l -> l.setFilter(e)); }
    public Object getFocusRowPkId() { return rows.get(focusRow).getPkValue(); }
}
