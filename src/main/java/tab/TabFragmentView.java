package tab;

public interface TabFragmentView {
}
