package sdk.core.enums;
