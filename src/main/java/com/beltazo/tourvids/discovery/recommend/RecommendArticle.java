/*
 * Empty subtype of RecommendItem, so articles get their own typed list.
 */
package com.beltazo.tourvids.discovery.recommend;

public class RecommendArticle extends RecommendItem {
}
