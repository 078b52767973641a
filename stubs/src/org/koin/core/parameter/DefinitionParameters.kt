// Stand-in for Koin 2.0's DefinitionParameters: the values handed to a definition.
package org.koin.core.parameter

class DefinitionParameters(vararg val values: Any?)

typealias ParametersDefinition = () -> DefinitionParameters
