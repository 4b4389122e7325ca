-- Tablas de folios para fe.folios.* y fe.sat.FEFolios.
-- FOLIOS: un renglon por rango de folios de una serie. ESTATUS: A = activo (el que se usa),
-- N = nuevo (espera su turno), T = terminado. ASIGNADOS es el ultimo folio usado, un rango nuevo
-- empieza con RANGO1 - 1. LIMITE1 y LIMITE2 son la fraccion de RANGO2 que queda al avisar
-- (0.2 avisa en el folio 80 de un rango que termina en 100).
CREATE TABLE FOLIOS (
  ID INT PRIMARY KEY,
  RFC VARCHAR(13) NOT NULL,
  ID_SERIE VARCHAR(30) DEFAULT '' NOT NULL,
  SERIE_FE VARCHAR(25) DEFAULT '' NOT NULL,
  ASIGNADOS BIGINT DEFAULT 0 NOT NULL,
  RANGO1 BIGINT NOT NULL,
  RANGO2 BIGINT NOT NULL,
  NO_APROBACION VARCHAR(20),
  ANO_APROBACION VARCHAR(4),
  APROBACION_SICOFI VARCHAR(20),
  MAIL1 VARCHAR(100),
  MAIL2 VARCHAR(100),
  LIMITE1 DECIMAL(5,4) DEFAULT 0 NOT NULL,
  LIMITE2 DECIMAL(5,4) DEFAULT 0 NOT NULL,
  ESTATUS CHAR(1) DEFAULT 'N' NOT NULL
);

-- Rangos de folios que el SAT reporta por emisor, para aceptar facturas recibidas.
CREATE TABLE FOLIOS_RECEPCION (
  RFC VARCHAR(13) NOT NULL,
  SERIE VARCHAR(25) DEFAULT '' NOT NULL,
  FOLIO_INICIAL BIGINT NOT NULL,
  FOLIO_FINAL BIGINT NOT NULL
);

-- Facturas ya recibidas.
CREATE TABLE FACTURAS_RECIBIDAS (
  RFC VARCHAR(13) NOT NULL,
  SERIE VARCHAR(25) DEFAULT '' NOT NULL,
  FOLIO VARCHAR(20) NOT NULL
);
