// Host platform stand-in: parameter for showing a form.
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.OperationStatus;

public class FormShowParameter {
    private final Map<String, Object> customParams = new HashMap<>();
    private final OpenStyle openStyle = new OpenStyle();
    private String formId;
    private OperationStatus status = OperationStatus.ADDNEW;

    public String getFormId() { return formId; }
    public void setFormId(String formId) { this.formId = formId; }
    public OperationStatus getStatus() { return status; }
    public void setStatus(OperationStatus status) { this.status = status; }
    public Map<String, Object> getCustomParams() { return customParams; }
    public OpenStyle getOpenStyle() { return openStyle; }
}
