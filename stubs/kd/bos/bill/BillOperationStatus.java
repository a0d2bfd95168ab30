// Host platform stand-in: bill status on showing.
package kd.bos.bill;

public enum BillOperationStatus {
    VIEW
}
