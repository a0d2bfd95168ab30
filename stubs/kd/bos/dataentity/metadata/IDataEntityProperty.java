// Host platform stand-in: property metadata interface.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;

public interface IDataEntityProperty {
    String getName();
    LocaleString getDisplayName();
}
