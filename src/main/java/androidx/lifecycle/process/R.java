package androidx.lifecycle.process;

public final class R {
    private R(){}
    public final static class id{
        public final static int view_tree_lifecycle_owner=2131299341;
        private id(){}
    }
}
