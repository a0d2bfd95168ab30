// Host platform stand-in: form view interface.
package kd.bos.form;

import kd.bos.form.control.Control;

public interface IFormView {
    <T extends Control> T getControl(String key);
    FormShowParameter getFormShowParameter();
    void showTipNotification(String tip);
    void updateView(String key);
    void setVisible(Boolean visible, String... keys);
    void setEnable(Boolean enabled, String... keys);
    void showForm(FormShowParameter parameter);
}
