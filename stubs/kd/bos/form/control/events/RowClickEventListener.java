// Stand-in for the host platform's row click listener; no row click is driven by the stand-in.
package kd.bos.form.control.events;

public interface RowClickEventListener {
}
