/*
 * Declares an empty request type with no fields or methods.
 */
package cn.elbefen.core.Net.Home;

public class HomePageRetroRequest {
}
