/*
 * Declares one integer id constant, exposed as a static final field.
 */
package androidx.lifecycle.runtime;

public final class R$id {
    public static final int view_tree_lifecycle_owner = 2131364691;
}
