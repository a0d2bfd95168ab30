// Host platform stand-in: form control, with the hyperlink listeners of grids and lists.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;

public class Control {
    private final String key;
    private final List<HyperLinkClickListener> hyperListeners = new ArrayList<>();
    public Control(String key) { this.key = key; }
    public String getKey() { return key; }
    public void addHyperClickListener(HyperLinkClickListener listener) { hyperListeners.add(listener); }

    /** The host's own: passes a click to the listeners. */
    public void hyperLinkClick(HyperLinkClickEvent e) { hyperListeners.forEach(l -> l.hyperLinkClick(e)); }
}
