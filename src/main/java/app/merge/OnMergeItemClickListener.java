package app.merge;

/** Told which clip row of MergeAdapter was tapped. */
public interface OnMergeItemClickListener {
    /**
     * position indexes MergeActivity's clips list.
     */
    void onItemClick(int position);
}
