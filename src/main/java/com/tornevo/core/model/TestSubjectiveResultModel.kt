package com.tornevo.core.model

/**
 * The result of a subjective test.
 */
class TestSubjectiveResultModel
