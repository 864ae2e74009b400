/*
 * Declares an empty class that holds no state and defines no behaviour.
 */
package cn.elbefen.framework.base;

public class RoundedCornersTransformation {}
