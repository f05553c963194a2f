/*
 * Package-private detail for NextDash. Its Type string selects NextDash's default icon and is what
 * getType returns.
 */
package com.dravorio.classes;

class NextDashDetail {
    public String ProjectID;
    public String CalenderMonth;
    public String ExamQuarter;
    public String Type;

}
