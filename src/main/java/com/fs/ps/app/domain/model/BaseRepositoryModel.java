package com.fs.ps.app.domain.model;

import java.io.Serializable;

// Common base of the stored models; Serializable as the Hazelcast cache holds them.
public abstract class BaseRepositoryModel implements Serializable {

    /**
     * This covers this class only. Subclasses declare none, so Java computes each one from the
     * class's shape, and a changed model no longer reads copies cached before the change.
     */
    private static final long serialVersionUID = 1L;
}
