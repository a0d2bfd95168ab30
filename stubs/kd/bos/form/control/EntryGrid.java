// Host platform stand-in: entry grid control.
package kd.bos.form.control;

public class EntryGrid extends Control {
    public EntryGrid(String key) { super(key); }
}
