// Host platform stand-in: basedata field control with its F7 list.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;

public class BasedataEdit extends Control {
    /** The basedata entity the F7 lists. */
    public final String entity;
    private final List<BeforeF7SelectListener> listeners = new ArrayList<>();

    public BasedataEdit(String key, String entity) {
        super(key);
        this.entity = entity;
    }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) { listeners.add(listener); }

    /** The host's own: passes the F7 opening to the listeners. */
    public void beforeF7Select(BeforeF7SelectEvent e) { listeners.forEach(l -> l.beforeF7Select(e)); }
}
