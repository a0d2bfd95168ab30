// Host platform stand-in: form plug-in base; every event does nothing until overridden.
package kd.bos.form.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.BeforeFieldPostBackEvent;

public abstract class AbstractFormPlugin {
    private IFormView view;
    private IDataModel model;

    public void setView(IFormView view, IDataModel model) {
        this.view = view;
        this.model = model;
    }

    public IFormView getView() { return view; }
    public IDataModel getModel() { return model; }
    public <T extends Control> T getControl(String key) { return view.getControl(key); }
    public void registerListener(EventObject e) { }
    public void afterCreateNewData(EventObject e) { }
    public void beforeBindData(EventObject e) { }
    public void afterBindData(EventObject e) { }
    public void afterCopyData(EventObject e) { }
    public void propertyChanged(PropertyChangedArgs e) { }
    public void beforeDeleteRow(BeforeDeleteRowEventArgs e) { }
    public void beforeDoOperation(BeforeDoOperationEventArgs args) { }
    public void afterDoOperation(AfterDoOperationEventArgs args) { }
    public void beforeFieldPostBack(BeforeFieldPostBackEvent e) { }
}
