// Host platform stand-in: form view; opens forms, calls plug-in events, drives user actions, records what it shows.
package kd.bos.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.BillModel;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.BeforeFieldPostBackEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.DateEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class FormView implements IListView {
    public final List<String> tips = new ArrayList<>();
    public final Map<String, Boolean> visible = new HashMap<>();
    public final Map<String, Boolean> enabled = new HashMap<>();
    public final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<Object> selectedRows = new ArrayList<>();
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final FormShowParameter parameter;
    private final MainEntityType type;
    private final BillModel model;

    private FormView(FormShowParameter parameter) {
        this.parameter = parameter;
        this.type = EntityMetadataCache.getDataEntityType(parameter.getFormId());
        this.model = new BillModel(type, e -> fire(p -> p.propertyChanged(e)));
    }

    /**
     * Opens a form with the given data entity, else the bill of the parameter's pk id, else new
     * data. A ListShowParameter opens the entity's list with its list plug-ins.
     */
    public static FormView open(FormShowParameter parameter, DynamicObject data) {
        FormView view = new FormView(parameter);
        boolean list = parameter instanceof ListShowParameter;
        Object pk = parameter instanceof BillShowParameter ? ((BillShowParameter) parameter).getPkId() : null;
        if (data != null) {
            view.model.setDataEntity(data);
        } else if (pk != null) {
            view.model.load(pk);
        } else if (!list) {
            view.model.setDataEntity(new DynamicObject(view.type));
        }
        for (String name : list ? view.type.listPlugins : view.type.plugins) {
            try {
                AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(name).getDeclaredConstructor().newInstance();
                plugin.setView(view, view.model);
                view.plugins.add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create plug-in " + name, e);
            }
        }
        view.fire(p -> p.registerListener(new EventObject(view)));
        if (!list) {
            if (data == null && pk == null) { view.fire(p -> p.afterCreateNewData(new EventObject(view))); }
            view.bind();
        }
        return view;
    }

    public BillModel getModel() { return model; }
    public FormShowParameter getFormShowParameter() { return parameter; }

    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        DynamicProperty property = type.keys.get(key);
        if (property == null) { return null; }
        return (T) controls.computeIfAbsent(key, k -> switch (property.type) {
            case "combo" -> new ComboEdit(k);
            case "basedata" -> new BasedataEdit(k, property.entity);
            case "date" -> new DateEdit(k);
            case "entry" -> new EntryGrid(k);
            case "billlist" -> new BillList(k, property.entity);
            default -> new Control(k);
        });
    }

    /**
     * The platform shows this tip to the user, while this stub only appends it to tips for tests
     * to read.
     */
    public void showTipNotification(String tip) { tips.add(tip); }

    public void updateView(String key) {
        // nothing is drawn by the stand-in
    }

    /**
     * The platform changes the controls on the client, while this stub only records the values in
     * visible and enabled.
     */
    public void setVisible(Boolean value, String... keys) { Arrays.stream(keys).forEach(k -> visible.put(k, value)); }
    public void setEnable(Boolean value, String... keys) { Arrays.stream(keys).forEach(k -> enabled.put(k, value)); }
    public void showForm(FormShowParameter shown) { shownForms.add(shown); }
    public List<Object> getSelectedRows() { return selectedRows; }

    /** The user edits a field: taken into the model unless a plug-in cancels the post. */
    public void postBack(String key, Object value) {
        BeforeFieldPostBackEvent e = new BeforeFieldPostBackEvent(getControl(key), value);
        fire(p -> p.beforeFieldPostBack(e));
        if (!e.isCancel()) { model.setValue(key, value); }
    }

    /** Runs an operation; returns its result, or null when a plug-in cancelled it. */
    public OperationResult invokeOperation(String operateKey) {
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(new FormOperate(operateKey));
        fire(p -> p.beforeDoOperation(before));
        if (before.isCancel()) { return null; }
        OperationResult result = new OperationResult(true);
        fire(p -> p.afterDoOperation(new AfterDoOperationEventArgs(this, result)));
        return result;
    }

    /** Deletes the rows of an entry (a subentry's under its parent's current row) unless cancelled. */
    public void deleteEntryRows(String entry, int... rows) {
        BeforeDeleteRowEventArgs e = new BeforeDeleteRowEventArgs((EntryProp) type.keys.get(entry), rows);
        fire(p -> p.beforeDeleteRow(e));
        if (!e.isCancel()) {
            DynamicObjectCollection entryRows = model.getEntryEntity(entry);
            Arrays.stream(rows).boxed().sorted((a, b) -> b - a).forEach(r -> entryRows.remove((int) r));
        }
    }

    /** Copies the bill into new data, as the copy button does. */
    public void copyData() {
        DynamicObject copy = model.getDataEntity().copy(false);
        copy.set("id", null);
        model.setDataEntity(copy);
        fire(p -> p.afterCopyData(new EventObject(this)));
        bind();
    }

    /** Clicks a hyperlink in row of an entry grid or a bill list. */
    public void hyperLinkClick(String key, String fieldName, int row) {
        Control control = getControl(key);
        if (control instanceof BillList) { ((BillList) control).focusRow = row; }
        control.hyperLinkClick(new HyperLinkClickEvent(control, fieldName, row));
    }

    /** Opens a basedata field's F7 list; returns the list's parameter as the plug-ins left it. */
    public ListShowParameter openF7(String key) {
        BasedataEdit edit = getControl(key);
        ListShowParameter list = new ListShowParameter();
        list.setFormId(edit.entity);
        edit.beforeF7Select(new BeforeF7SelectEvent(edit, list));
        showForm(list);
        return list;
    }

    /** Loads a bill list: the filter listeners add their filters, then its entity is queried. */
    public DynamicObjectCollection loadList(String key) {
        BillList list = getControl(key);
        SetFilterEvent e = new SetFilterEvent(list, new ArrayList<>());
        list.setFilter(e);
        list.rows = QueryServiceHelper.query(list.entity, "id", e.getQFilters().toArray(new QFilter[0]));
        return list.rows;
    }

    private void bind() {
        fire(p -> p.beforeBindData(new EventObject(this)));
        fire(p -> p.afterBindData(new EventObject(this)));
    }

    private void fire(Consumer<AbstractFormPlugin> event) { plugins.forEach(event); }
}
