// Host platform stand-in: parameter for showing a list.
package kd.bos.list;

import kd.bos.form.FormShowParameter;

public class ListShowParameter extends FormShowParameter {
    private final ListFilterParameter listFilterParameter = new ListFilterParameter();
    public ListFilterParameter getListFilterParameter() { return listFilterParameter; }
}
