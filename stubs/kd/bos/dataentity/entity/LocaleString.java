// Host platform stand-in: localized text: one text for every locale.
package kd.bos.dataentity.entity;

public class LocaleString {
    private final String text;

    public LocaleString(String text) { this.text = text; }

    @Override
    public String toString() { return text; }
}
