// Host platform stand-in: conversion plug-in base; the caller sets the target main type.
package kd.bos.entity.botp.plugin;

import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.plugin.args.AfterConvertEventArgs;

public abstract class AbstractConvertPlugIn {
    private MainEntityType tgtMainType;

    public void setTgtMainType(MainEntityType tgtMainType) { this.tgtMainType = tgtMainType; }
    public MainEntityType getTgtMainType() { return tgtMainType; }
    public void afterConvert(AfterConvertEventArgs e) { }
}
