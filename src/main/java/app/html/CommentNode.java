/*
 * Holds an HTML comment's text and renders it in comment delimiters: "x" becomes "<!--x-->".
 */
package app.html;

/**
 * 
 * 注释节点
 *
 */
public class CommentNode extends DefaultCallback {
	public String text;

	public CommentNode(String text) {
		this.text = text;
	}

	public String toCommentString() {
		return "<!--" + text + "-->";
	}

	@Override
	public String toString() {
		return toCommentString();
	}
}
