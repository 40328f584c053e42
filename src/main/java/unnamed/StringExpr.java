package unnamed;

/**
 * 处理字符串常量
 *
 */
public class StringExpr extends Expression {

	/** 
	 * 常量
	 */
	public final String text;
	
	/**
	 * 构造
	 * @param s 常量
	 */
	public StringExpr(final String s) {
		// The constant is stored through KeyCache.intern rather than as given.
		this.text = KeyCache.intern(s);
	}
	

	/**
	 * 分析
	 */
	@Override
	public void accept(final ExpressionVisitor visitor){
		visitor.visitString(this);
	}

	/**
	 * 是否有外部变量
	 * @return true 有
	 */
	@Override
	public boolean isDynamic() {
		// A string constant never depends on outside variables, so this is always false.
		return false;
	}

	/**
	 * 获取常量值
	 * @return 常量值
	 */
	public String getText(){
		return this.text;
	}
	/**
	 * 输出
	 *
	 * @return 文本内容
	 */
	@Override
	public String toString() {
		return this.text;
	}
}
