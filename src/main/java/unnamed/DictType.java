package unnamed;

/**
 * 字典类型
 */
public class DictType extends ReportBase {

}
