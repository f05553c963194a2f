/*
 * Plain record of a bus absence between two dates, with going and returning flags.
 */
package com.dravorio.classes;

public class BusAbsence {
    public String BusAbcentStudentId;
    public String ToDate;
    public String FromDate;
    public boolean IsGoing;
    public boolean IsReturning;
}
