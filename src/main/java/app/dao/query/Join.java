package app.dao.query;

/**
 * @param <SRC> Entity class of the "source" table
 * @param <DST> Entity of the joined class
 */
public final class Join<SRC, DST> {}
