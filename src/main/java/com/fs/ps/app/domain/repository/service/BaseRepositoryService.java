/*
 * Empty base type shared by the repository services; holds no state.
 */
package com.fs.ps.app.domain.repository.service;

public class BaseRepositoryService {
}
