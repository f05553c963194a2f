/*
 * Plain record of one evaluation quarter, holding its QuarterData list and an isExpanded flag.
 */
package com.dravorio.classes;

import java.util.List;

public class EvaluationQuarter {
    public String SchoolYearId;
    public String QuarterId;
    public String QuarterName;
    public int IsFinished;
    public List<QuarterData> Data;
    public boolean isExpanded;
}
