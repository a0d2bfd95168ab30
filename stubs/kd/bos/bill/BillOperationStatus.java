// Stand-in for the host platform's bill status on showing.
package kd.bos.bill;

public enum BillOperationStatus {
    VIEW
}
