package unnamed;

/**
 * Holds one set of int fields, all starting at 0, so an instance that was never filled reads as
 * zeros rather than as missing data. Setters store whatever they are given, negatives included,
 * and no field is derived from another. Combined fields such as k1, k1zk, zyk1, examTotal or
 * studentTotal therefore stay at 0 unless set explicitly, and nothing here checks that they agree
 * with their parts.
 */
public class ExamScoreStats extends ReportBase {

    /**
     * A public string constant. Any code comparing against this value sees the change if it is
     * edited.
     */
    public static final String STUDENT_STOCK_REPORT_FLAG = "studentStockReport";


    /**
     * The zy and gk prefixes with the wbb and bbz stems give six independent fields. The
     * unprefixed wbb and bbz are not computed from the prefixed ones.
     */
    private int zywbb = 0;

    private int gkwbb = 0;

    private int wbb = 0;

    private int zybbz = 0;

    private int gkbbz = 0;

    private int bbz = 0;


    /**
     * The k1 fields follow a fixed pattern: zy or gk prefix crossed with zk or bk suffix, plus
     * zyk1 and gkk1, k1zk and k1bk, and k1. The k2, k3 and k4 blocks repeat the same nine fields,
     * so a new field in one block usually needs the same in the others.
     */
    private int zyk1zk = 0;

    private int zyk1bk = 0;


    private int gkk1zk = 0;

    private int gkk1bk = 0;

    private int zyk1 = 0;

    private int gkk1 = 0;

    private int k1zk = 0;

    private int k1bk = 0;

    private int k1 = 0;

    private int zyk2zk = 0;

    private int zyk2bk = 0;

    private int gkk2zk = 0;

    private int gkk2bk = 0;

    private int zyk2 = 0;

    private int gkk2 = 0;

    private int k2zk = 0;

    private int k2bk = 0;

    private int k2 = 0;

    private int zyk3zk = 0;

    private int zyk3bk = 0;

    private int gkk3zk = 0;

    private int gkk3bk = 0;

    private int zyk3 = 0;

    private int gkk3 = 0;

    private int k3zk = 0;

    private int k3bk = 0;

    private int k3 = 0;

    private int zyk4zk = 0;

    private int zyk4bk = 0;

    private int gkk4zk = 0;

    private int gkk4bk = 0;

    private int zyk4 = 0;

    private int gkk4 = 0;

    private int k4zk = 0;

    private int k4bk = 0;

    private int k4 = 0;

    /**
     * The exam totals and the student totals below are separate zy, gk and overall triples. Each
     * value is set independently of the per-k fields.
     */
    private int examZyTotal = 0;

    private int examGkTotal = 0;

    private int examTotal = 0;

    private int studentZyTotal = 0;

    private int studentGkTotal = 0;

    private int studentTotal = 0;

    /**
     * @return the bbz
     */
    public int getBbz() {
        return bbz;
    }

    /**
     * @return the examGkTotal
     */
    public int getExamGkTotal() {
        return examGkTotal;
    }

    /**
     * @return the examTotal
     */
    public int getExamTotal() {
        return examTotal;
    }

    /**
     * @return the examZyTotal
     */
    public int getExamZyTotal() {
        return examZyTotal;
    }

    /**
     * @return the gkbbz
     */
    public int getGkbbz() {
        return gkbbz;
    }

    /**
     * @return the gkk1
     */
    public int getGkk1() {
        return gkk1;
    }

    /**
     * @return the gkk1bk
     */
    public int getGkk1bk() {
        return gkk1bk;
    }

    /**
     * @return the gkk1zk
     */
    public int getGkk1zk() {
        return gkk1zk;
    }

    /**
     * @return the gkk2
     */
    public int getGkk2() {
        return gkk2;
    }

    /**
     * @return the gkk2bk
     */
    public int getGkk2bk() {
        return gkk2bk;
    }

    /**
     * @return the gkk2zk
     */
    public int getGkk2zk() {
        return gkk2zk;
    }

    /**
     * @return the gkk3
     */
    public int getGkk3() {
        return gkk3;
    }

    /**
     * @return the gkk3bk
     */
    public int getGkk3bk() {
        return gkk3bk;
    }

    /**
     * @return the gkk3zk
     */
    public int getGkk3zk() {
        return gkk3zk;
    }

    /**
     * @return the gkk4
     */
    public int getGkk4() {
        return gkk4;
    }

    /**
     * @return the gkk4bk
     */
    public int getGkk4bk() {
        return gkk4bk;
    }

    /**
     * @return the gkk4zk
     */
    public int getGkk4zk() {
        return gkk4zk;
    }

    /**
     * @return the gkwbb
     */
    public int getGkwbb() {
        return gkwbb;
    }

    /**
     * @return the k1
     */
    public int getK1() {
        return k1;
    }

    /**
     * @return the k1bk
     */
    public int getK1bk() {
        return k1bk;
    }

    /**
     * @return the k1zk
     */
    public int getK1zk() {
        return k1zk;
    }

    /**
     * @return the k2
     */
    public int getK2() {
        return k2;
    }

    /**
     * @return the k2bk
     */
    public int getK2bk() {
        return k2bk;
    }

    /**
     * @return the k2zk
     */
    public int getK2zk() {
        return k2zk;
    }

    /**
     * @return the k3
     */
    public int getK3() {
        return k3;
    }

    /**
     * @return the k3bk
     */
    public int getK3bk() {
        return k3bk;
    }

    /**
     * @return the k3zk
     */
    public int getK3zk() {
        return k3zk;
    }

    /**
     * @return the k4
     */
    public int getK4() {
        return k4;
    }

    /**
     * @return the k4bk
     */
    public int getK4bk() {
        return k4bk;
    }

    /**
     * @return the k4zk
     */
    public int getK4zk() {
        return k4zk;
    }

    /**
     * @return the studentGkTotal
     */
    public int getStudentGkTotal() {
        return studentGkTotal;
    }

    /**
     * @return the studentTotal
     */
    public int getStudentTotal() {
        return studentTotal;
    }

    /**
     * @return the studentZyTotal
     */
    public int getStudentZyTotal() {
        return studentZyTotal;
    }

    /**
     * @return the wbb
     */
    public int getWbb() {
        return wbb;
    }

    /**
     * @return the zybbz
     */
    public int getZybbz() {
        return zybbz;
    }

    /**
     * @return the zyk1
     */
    public int getZyk1() {
        return zyk1;
    }

    /**
     * @return the zyk1bk
     */
    public int getZyk1bk() {
        return zyk1bk;
    }

    /**
     * @return the zyk1zk
     */
    public int getZyk1zk() {
        return zyk1zk;
    }

    /**
     * @return the zyk2
     */
    public int getZyk2() {
        return zyk2;
    }

    /**
     * @return the zyk2bk
     */
    public int getZyk2bk() {
        return zyk2bk;
    }

    /**
     * @return the zyk2zk
     */
    public int getZyk2zk() {
        return zyk2zk;
    }

    /**
     * @return the zyk3
     */
    public int getZyk3() {
        return zyk3;
    }

    /**
     * @return the zyk3bk
     */
    public int getZyk3bk() {
        return zyk3bk;
    }

    /**
     * @return the zyk3zk
     */
    public int getZyk3zk() {
        return zyk3zk;
    }

    /**
     * @return the zyk4
     */
    public int getZyk4() {
        return zyk4;
    }

    /**
     * @return the zyk4bk
     */
    public int getZyk4bk() {
        return zyk4bk;
    }

    /**
     * @return the zyk4zk
     */
    public int getZyk4zk() {
        return zyk4zk;
    }

    /**
     * @return the zywbb
     */
    public int getZywbb() {
        return zywbb;
    }

    /**
     * @param bbz the bbz to set
     */
    public void setBbz(int bbz) {
        this.bbz = bbz;
    }

    /**
     * @param examGkTotal the examGkTotal to set
     */
    public void setExamGkTotal(int examGkTotal) {
        this.examGkTotal = examGkTotal;
    }

    /**
     * @param examTotal the examTotal to set
     */
    public void setExamTotal(int examTotal) {
        this.examTotal = examTotal;
    }

    /**
     * @param examZyTotal the examZyTotal to set
     */
    public void setExamZyTotal(int examZyTotal) {
        this.examZyTotal = examZyTotal;
    }

    /**
     * @param gkbbz the gkbbz to set
     */
    public void setGkbbz(int gkbbz) {
        this.gkbbz = gkbbz;
    }

    /**
     * @param gkk1 the gkk1 to set
     */
    public void setGkk1(int gkk1) {
        this.gkk1 = gkk1;
    }

    /**
     * @param gkk1bk the gkk1bk to set
     */
    public void setGkk1bk(int gkk1bk) {
        this.gkk1bk = gkk1bk;
    }

    /**
     * @param gkk1zk the gkk1zk to set
     */
    public void setGkk1zk(int gkk1zk) {
        this.gkk1zk = gkk1zk;
    }

    /**
     * @param gkk2 the gkk2 to set
     */
    public void setGkk2(int gkk2) {
        this.gkk2 = gkk2;
    }

    /**
     * @param gkk2bk the gkk2bk to set
     */
    public void setGkk2bk(int gkk2bk) {
        this.gkk2bk = gkk2bk;
    }

    /**
     * @param gkk2zk the gkk2zk to set
     */
    public void setGkk2zk(int gkk2zk) {
        this.gkk2zk = gkk2zk;
    }

    /**
     * @param gkk3 the gkk3 to set
     */
    public void setGkk3(int gkk3) {
        this.gkk3 = gkk3;
    }

    /**
     * @param gkk3bk the gkk3bk to set
     */
    public void setGkk3bk(int gkk3bk) {
        this.gkk3bk = gkk3bk;
    }

    /**
     * @param gkk3zk the gkk3zk to set
     */
    public void setGkk3zk(int gkk3zk) {
        this.gkk3zk = gkk3zk;
    }

    /**
     * @param gkk4 the gkk4 to set
     */
    public void setGkk4(int gkk4) {
        this.gkk4 = gkk4;
    }

    /**
     * @param gkk4bk the gkk4bk to set
     */
    public void setGkk4bk(int gkk4bk) {
        this.gkk4bk = gkk4bk;
    }

    /**
     * @param gkk4zk the gkk4zk to set
     */
    public void setGkk4zk(int gkk4zk) {
        this.gkk4zk = gkk4zk;
    }

    /**
     * @param gkwbb the gkwbb to set
     */
    public void setGkwbb(int gkwbb) {
        this.gkwbb = gkwbb;
    }

    /**
     * @param k1 the k1 to set
     */
    public void setK1(int k1) {
        this.k1 = k1;
    }

    /**
     * @param k1bk the k1bk to set
     */
    public void setK1bk(int k1bk) {
        this.k1bk = k1bk;
    }

    /**
     * @param k1zk the k1zk to set
     */
    public void setK1zk(int k1zk) {
        this.k1zk = k1zk;
    }

    /**
     * @param k2 the k2 to set
     */
    public void setK2(int k2) {
        this.k2 = k2;
    }

    /**
     * @param k2bk the k2bk to set
     */
    public void setK2bk(int k2bk) {
        this.k2bk = k2bk;
    }

    /**
     * @param k2zk the k2zk to set
     */
    public void setK2zk(int k2zk) {
        this.k2zk = k2zk;
    }

    /**
     * @param k3 the k3 to set
     */
    public void setK3(int k3) {
        this.k3 = k3;
    }

    /**
     * @param k3bk the k3bk to set
     */
    public void setK3bk(int k3bk) {
        this.k3bk = k3bk;
    }

    /**
     * @param k3zk the k3zk to set
     */
    public void setK3zk(int k3zk) {
        this.k3zk = k3zk;
    }

    /**
     * @param k4 the k4 to set
     */
    public void setK4(int k4) {
        this.k4 = k4;
    }

    /**
     * @param k4bk the k4bk to set
     */
    public void setK4bk(int k4bk) {
        this.k4bk = k4bk;
    }

    /**
     * @param k4zk the k4zk to set
     */
    public void setK4zk(int k4zk) {
        this.k4zk = k4zk;
    }

    /**
     * @param studentGkTotal the studentGkTotal to set
     */
    public void setStudentGkTotal(int studentGkTotal) {
        this.studentGkTotal = studentGkTotal;
    }

    /**
     * @param studentTotal the studentTotal to set
     */
    public void setStudentTotal(int studentTotal) {
        this.studentTotal = studentTotal;
    }

    /**
     * @param studentZyTotal the studentZyTotal to set
     */
    public void setStudentZyTotal(int studentZyTotal) {
        this.studentZyTotal = studentZyTotal;
    }

    /**
     * @param wbb the wbb to set
     */
    public void setWbb(int wbb) {
        this.wbb = wbb;
    }

    /**
     * @param zybbz the zybbz to set
     */
    public void setZybbz(int zybbz) {
        this.zybbz = zybbz;
    }

    /**
     * @param zyk1 the zyk1 to set
     */
    public void setZyk1(int zyk1) {
        this.zyk1 = zyk1;
    }

    /**
     * @param zyk1bk the zyk1bk to set
     */
    public void setZyk1bk(int zyk1bk) {
        this.zyk1bk = zyk1bk;
    }

    /**
     * @param zyk1zk the zyk1zk to set
     */
    public void setZyk1zk(int zyk1zk) {
        this.zyk1zk = zyk1zk;
    }

    /**
     * @param zyk2 the zyk2 to set
     */
    public void setZyk2(int zyk2) {
        this.zyk2 = zyk2;
    }

    /**
     * @param zyk2bk the zyk2bk to set
     */
    public void setZyk2bk(int zyk2bk) {
        this.zyk2bk = zyk2bk;
    }

    /**
     * @param zyk2zk the zyk2zk to set
     */
    public void setZyk2zk(int zyk2zk) {
        this.zyk2zk = zyk2zk;
    }

    /**
     * @param zyk3 the zyk3 to set
     */
    public void setZyk3(int zyk3) {
        this.zyk3 = zyk3;
    }

    /**
     * @param zyk3bk the zyk3bk to set
     */
    public void setZyk3bk(int zyk3bk) {
        this.zyk3bk = zyk3bk;
    }

    /**
     * @param zyk3zk the zyk3zk to set
     */
    public void setZyk3zk(int zyk3zk) {
        this.zyk3zk = zyk3zk;
    }

    /**
     * @param zyk4 the zyk4 to set
     */
    public void setZyk4(int zyk4) {
        this.zyk4 = zyk4;
    }

    /**
     * @param zyk4bk the zyk4bk to set
     */
    public void setZyk4bk(int zyk4bk) {
        this.zyk4bk = zyk4bk;
    }

    /**
     * @param zyk4zk the zyk4zk to set
     */
    public void setZyk4zk(int zyk4zk) {
        this.zyk4zk = zyk4zk;
    }

    /**
     * @param zywbb the zywbb to set
     */
    public void setZywbb(int zywbb) {
        this.zywbb = zywbb;
    }


}
