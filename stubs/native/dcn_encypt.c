/*
 * Stand-in for the platform SDK's native library dcn_encypt: DatabaseUtil loads it but calls none
 * of its natives, so it holds none and only has to load.
 */
