package com.fendarix.wyapps.coach;

import com.alibaba.fastjson.JSON;
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.base.SubjectType;
import org.junit.Test;
import unnamed.*;

public class ExamsDbgTest extends CoachTestBase {
    @Test
    public void dbg() throws Exception {
        login();
        ExamRecord er = new ExamRecord();
        er.setArrange(new ExamArrange());
        er.getArrange().setSubject(SubjectType.getSubject(50));
        er.setStudent(new Student());
        er.getStudent().setSummary(new StudentRecord());
        er.getStudent().getSummary().setStateFrom(StudyProgress.ZLSL.getCode());
        er.getStudent().getSummary().setStateTo(StudyProgress.K4.getCode());
        System.out.println("DBG filter " + JSON.toJSONString(er));
        try { System.out.println("DBG records " + CoachService.queryExamRecords(er, 1, 10).getTotalCount()); } catch (Exception e) { e.printStackTrace(System.out); }
        ExamMiss m = new ExamMiss();
        m.setStudent(new Student());
        System.out.println("DBG miss filter " + JSON.toJSONString(m));
        try { System.out.println("DBG miss " + CoachService.queryExamMiss(m, 1, 10).getTotalCount()); } catch (Exception e) { e.printStackTrace(System.out); }
        ExamArrange a = new ExamArrange();
        a.setTime("2024-06-15"); a.setTime2("2024-06-30"); a.setReadExtPropertyByPaging(true);
        System.out.println("DBG arr filter " + JSON.toJSONString(a));
        try { System.out.println("DBG arr " + CoachService.queryExamArrange(a, 1, 15).getTotalCount()); } catch (Exception e) { e.printStackTrace(System.out); }
    }
}
