// Host platform stand-in: before-operation event; its source is the FormOperate.
package kd.bos.form.events;

import kd.bos.form.operate.FormOperate;

public class BeforeDoOperationEventArgs extends CancelEventArgs {
    public BeforeDoOperationEventArgs(FormOperate operate) { super(operate); }
}
