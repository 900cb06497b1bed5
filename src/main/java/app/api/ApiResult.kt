package app.api

/**
 * Holds the data or the error; both fields are nullable.
 */
class ApiResult<T>(val data: T?, val error: Exception?)
