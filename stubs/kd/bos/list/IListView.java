// Host platform stand-in: list view: the ids of the selected rows.
package kd.bos.list;

import java.util.List;

import kd.bos.form.IFormView;

public interface IListView extends IFormView {
    List<Object> getSelectedRows();
}
