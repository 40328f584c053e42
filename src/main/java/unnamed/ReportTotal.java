package unnamed;

/**
 * 报表合计
 */
public class ReportTotal extends ReportBase {
}
