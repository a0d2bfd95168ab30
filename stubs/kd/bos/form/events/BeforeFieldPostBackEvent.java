// Host platform stand-in: event before a field's new value is posted to the model.
package kd.bos.form.events;

import kd.bos.form.control.Control;

public class BeforeFieldPostBackEvent extends CancelEventArgs {
    private final Object value;

    public BeforeFieldPostBackEvent(Control source, Object value) {
        super(source);
        this.value = value;
    }

    public Object getValue() { return value; }
}
