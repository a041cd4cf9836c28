/*
 * A cached progress record for one study-abroad path. Each record ties a user, a product and a
 * path key to a JSON string. The content is held unparsed, so readers must decode jsonContent
 * themselves.
 */
package com.ixleria.android.model;

/**
 * Cached path progress JSON of a study-abroad product.
 */
public class ChuGuoPathProcess {

    /**
     * Boxed, so unlike productId this can be null, as it is after the no-argument constructor.
     */
    private Long id;
    private String userId;
    /**
     * A long here, while CourseJsonContent keeps its productId as a String.
     */
    private long productId;
    private String pathKey;
    /**
     * Raw JSON text, stored and returned unchanged.
     */
    private String jsonContent;

    public ChuGuoPathProcess() {
    }

    /**
     * Sets every field at once, including the id.
     */
    public ChuGuoPathProcess(Long id, String userId, long productId, String pathKey, String jsonContent) {
        this.id = id;
        this.userId = userId;
        this.productId = productId;
        this.pathKey = pathKey;
        this.jsonContent = jsonContent;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getPathKey() {
        return pathKey;
    }

    public void setPathKey(String pathKey) {
        this.pathKey = pathKey;
    }

    public String getJsonContent() {
        return jsonContent;
    }

    public void setJsonContent(String jsonContent) {
        this.jsonContent = jsonContent;
    }
}
