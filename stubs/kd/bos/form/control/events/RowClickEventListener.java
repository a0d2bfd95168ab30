// Host platform stand-in: row click listener; no row click is driven by the stand-in.
package kd.bos.form.control.events;

public interface RowClickEventListener {
}
